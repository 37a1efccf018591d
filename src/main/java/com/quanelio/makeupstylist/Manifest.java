/*
 * Holds one permission-name constant built from the push SDK's service permission.
 */
package com.quanelio.makeupstylist;

/** 自动生成的辅助类 */
public final class Manifest {
    public static final class permission {
        public static final String makeupstylist="getui.permission.GetuiService.com.quanelio.makeupstylist";
    }
}
