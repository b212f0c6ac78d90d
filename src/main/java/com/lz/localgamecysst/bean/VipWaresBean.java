/*
 * VIP purchase options: a status plus a list of ItemsBean, whose fields waresid, waresname,
 * nprice, oprice, tag, canbuy and buymsg are all strings.
 */
package com.lz.localgamecysst.bean;

import java.util.List;

/**
 * VIP wares list. Text fields arrive URL-encoded; the caller decodes them.
 */
public class VipWaresBean {
    private int status;
    /**
     * There is no setter or initializer, so items is null unless parsing filled it. Check it
     * before iterating.
     */
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String waresid;
        private String waresname;
        /**
         * Prices stay text, and any arithmetic on them needs explicit parsing.
         */
        private String nprice;
        private String oprice;
        private String tag;
        private String canbuy; // 1 可购买
        private String buymsg;

        public String getWaresid() {
            return waresid;
        }

        public String getWaresname() {
            return waresname;
        }

        public String getNprice() {
            return nprice;
        }

        public String getOprice() {
            return oprice;
        }

        public String getTag() {
            return tag;
        }

        public String getCanbuy() {
            return canbuy;
        }

        public String getBuymsg() {
            return buymsg;
        }
    }
}
