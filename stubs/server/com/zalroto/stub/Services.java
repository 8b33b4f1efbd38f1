/*
 * Part of the stand-in backend (see StubServer): registers every service's routes.
 */
package com.zalroto.stub;

final class Services {
    private Services() {
    }

    static void registerAll(StubServer s) {
        Seed.load(s.db);
        AccountService.register(s);
        DictService.register(s);
        JobService.register(s);
        ShopService.register(s);
        ResumeService.register(s);
        WalletService.register(s);
        MessageService.register(s);
        BbsService.register(s);
    }
}
