package com.evberio.android.app.core.data.db;

import X0.g_2;

final class Migration9To10 extends T0.b_2 {
    public Migration9To10() {
        super(9, 10);
    }

    @Override
    public void a(g_2 db) {
        // The added NOT NULL columns need a DEFAULT, so existing footprint rows get
        // isFrequentlyUsed 0 and position -1.
        db.m("ALTER TABLE `FootprintEntity` ADD COLUMN `isFrequentlyUsed` INTEGER NOT NULL DEFAULT 0");
        db.m("ALTER TABLE `FootprintEntity` ADD COLUMN `position` INTEGER NOT NULL DEFAULT -1");
    }
}
