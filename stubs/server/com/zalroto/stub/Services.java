/*
 * Part of the stand-in backend (see StubServer): registers every service's routes.
 */
package com.zalroto.stub;

import com.zalroto.android.config.UrlApi;

final class Services {
    private Services() {
    }

    static void registerAll(StubServer s) {
        Seed.load(s.db);
        s.on(UrlApi.URL_FILE_UPLOAD, Services::upload);
        AccountService.register(s);
        DictService.register(s);
        JobService.register(s);
        ShopService.register(s);
        ResumeService.register(s);
        WalletService.register(s);
        MessageService.register(s);
        HomeService.register(s);
        BbsService.register(s);
        StaffService.register(s);
        ShopResumeService.register(s);
        SignupService.register(s);
        ShopJobService.register(s);
    }

    /** Keeps the multipart part "file" and answers where it is served: {"filePath": url}. */
    static Object upload(Req req) throws java.io.IOException {
        Req.Upload file = req.files.get("file");
        if (file == null) {
            throw new StubServer.Fail("请选择文件");
        }
        return Db.row("filePath", req.server.storeFile(file.fileName, file.data));
    }
}
