/*
 * Part of the stand-in backend (see StubServer): its in-memory state. Tables of records (plain
 * maps with a numeric "id"), the bearer tokens and the SMS codes it has issued. Every record a
 * list or detail returns was stored here by a request or by the seed file.
 */
package com.zalroto.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class Db {
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final Map<String, Long> nextIds = new ConcurrentHashMap<>();
    /** token to account id */
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** phone to the last SMS code issued for it */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Stores a record, giving it the next id when it has none; returns it. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        Object id = row.get("id");
        long next = nextIds.getOrDefault(table, 1L);
        if (id == null) {
            row.put("id", next);
            nextIds.put(table, next + 1);
        } else {
            nextIds.put(table, Math.max(next, ((Number) id).longValue() + 1));
        }
        table(table).add(row);
        return row;
    }

    public Map<String, Object> byId(String table, long id) {
        return first(table, r -> r.get("id") instanceof Number && ((Number) r.get("id")).longValue() == id);
    }

    public synchronized Map<String, Object> first(String table, Predicate<Map<String, Object>> where) {
        for (Map<String, Object> r : table(table)) {
            if (where.test(r)) {
                return r;
            }
        }
        return null;
    }

    public synchronized List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            if (where.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    public synchronized int delete(String table, Predicate<Map<String, Object>> where) {
        int before = table(table).size();
        table(table).removeIf(where);
        return before - table(table).size();
    }

    /** A record as a map literal: row("a", 1, "b", "x"). */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    /** True when the record's field equals the value, comparing numbers by value and else as text. */
    public static boolean same(Object field, Object value) {
        if (field == null || value == null) {
            return field == value;
        }
        if (field instanceof Number || value instanceof Number) {
            try {
                return Double.parseDouble(String.valueOf(field)) == Double.parseDouble(String.valueOf(value));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return String.valueOf(field).equals(String.valueOf(value));
    }

    /** The time now as the rows keep it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A field as a whole number; 0 when it is missing or no number. */
    public static long num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0 : (long) Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long id(Map<String, Object> row) {
        return ((Number) row.get("id")).longValue();
    }

    /**
     * One page of rows as the app reads pages: {"list":[…],"records":[…],"pages":n,"total":n}.
     * The page number comes from pageNum, pageIndex, pageNumber, page or current (from 1), the
     * size from pageSize, size or rows (default 10).
     */
    public static Map<String, Object> page(List<Map<String, Object>> rows, Req req) {
        long page = 1;
        for (String k : new String[]{"pageNum", "pageIndex", "pageNumber", "page", "current"}) {
            if (req.str(k) != null) {
                page = Math.max(1, req.num(k, 1));
                break;
            }
        }
        long size = 10;
        for (String k : new String[]{"pageSize", "size", "rows"}) {
            if (req.str(k) != null) {
                size = Math.max(1, req.num(k, 10));
                break;
            }
        }
        int from = (int) Math.min(rows.size(), (page - 1) * size);
        int to = (int) Math.min(rows.size(), from + size);
        List<Map<String, Object>> list = new ArrayList<>(rows.subList(from, to));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        m.put("records", list);
        m.put("total", rows.size());
        m.put("pages", (rows.size() + size - 1) / size);
        m.put("pageNum", page);
        return m;
    }
}
