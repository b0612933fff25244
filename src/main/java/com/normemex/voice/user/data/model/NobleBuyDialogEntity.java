package com.normemex.voice.user.data.model;

import java.util.List;

/**
 * Data model; the field names are the JSON keys.
 */
public class NobleBuyDialogEntity {
    private List<NobleBuyDialogEntity.PriceListBean> priceList;

    public List<NobleBuyDialogEntity.PriceListBean> getPriceList() {
        return priceList;
    }

    public static class PriceListBean {
        private int day;
        private int price;
        private int giveAway;
        private boolean checked;
        private double deduce;
        private double divide;

        public int getDay() {
            return day;
        }

        public int getPrice() {
            return price;
        }

        public int getGiveAway() {
            return giveAway;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public double getDeduce() {
            return deduce;
        }

        public double getDivide() {
            return divide;
        }
    }
}
