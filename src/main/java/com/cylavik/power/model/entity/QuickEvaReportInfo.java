/*
 * Holds a valuation report: one detail object carrying a list of price rows, plus a list of trend
 * points that pair an integer year with a double price. The outer object is Parcelable so it can
 * pass between Android components, and the nested beans are Serializable so they can be written
 * inside the parcel through writeValue and writeList. writeToParcel and the Parcel constructor
 * must handle detail first and trend second, because reordering either side misreads the stream.
 */
package com.cylavik.power.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuickEvaReportInfo implements Parcelable {

    private DetailBean detail;
    private List<TrendBean> trend;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public List<TrendBean> getTrend() {
        return trend;
    }

    public void setTrend(List<TrendBean> trend) {
        this.trend = trend;
    }

    public QuickEvaReportInfo() {
    }

    /**
     * Rebuilds an instance in the same order writeToParcel used, detail and then trend. The class
     * loaders let the nested Serializable beans be resolved while they are read back.
     */
    protected QuickEvaReportInfo(Parcel in) {
        detail = (DetailBean) in.readValue(DetailBean.class.getClassLoader());
        // A fresh list is created before it is filled, so trend is non-null after unparceling. An
        // object built with the no-argument constructor keeps trend null until setTrend is called.
        trend = new ArrayList<>();
        in.readList(trend, TrendBean.class.getClassLoader());
    }

    /**
     * Android looks this field up by its exact name, so it must stay public static final and be
     * named CREATOR.
     */
    public static final Creator<QuickEvaReportInfo> CREATOR = new Creator<QuickEvaReportInfo>() {
        @Override
        public QuickEvaReportInfo createFromParcel(Parcel in) {
            return new QuickEvaReportInfo(in);
        }

        @Override
        public QuickEvaReportInfo[] newArray(int size) {
            return new QuickEvaReportInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its kind, so a DetailBean is serialized whole. A null
        // detail is written as null and read back as null.
        dest.writeValue(detail);
        dest.writeList(trend);
    }


    /**
     * Every field added here must itself be Serializable for the parcel write of the enclosing
     * report to succeed.
     */
    public static class DetailBean implements Serializable {

        private List<EvalPricesBean> eval_prices;

        public DetailBean() {
        }

        public List<EvalPricesBean> getEval_prices() {
            return eval_prices;
        }

        public void setEval_prices(List<EvalPricesBean> eval_prices) {
            this.eval_prices = eval_prices;
        }

        /**
         * One row of integer prices keyed by a condition string. A price that is never set stays
         * 0, so 0 cannot be told apart from a missing value.
         */
        public static class EvalPricesBean implements Serializable {

            private String condition;
            private int dealer_buy_price;
            private int dealer_high_sold_price;
            private int dealer_low_buy_price;
            private int dealer_low_sold_price;
            private int dealer_price;
            private int individual_low_sold_price;
            private int individual_price;

            public String getCondition() {
                return condition;
            }

            public void setCondition(String condition) {
                this.condition = condition;
            }

            public int getDealer_buy_price() {
                return dealer_buy_price;
            }

            public void setDealer_buy_price(int dealer_buy_price) {
                this.dealer_buy_price = dealer_buy_price;
            }

            public int getDealer_high_sold_price() {
                return dealer_high_sold_price;
            }

            public void setDealer_high_sold_price(int dealer_high_sold_price) {
                this.dealer_high_sold_price = dealer_high_sold_price;
            }

            public int getDealer_low_buy_price() {
                return dealer_low_buy_price;
            }

            public void setDealer_low_buy_price(int dealer_low_buy_price) {
                this.dealer_low_buy_price = dealer_low_buy_price;
            }

            public int getDealer_low_sold_price() {
                return dealer_low_sold_price;
            }

            public void setDealer_low_sold_price(int dealer_low_sold_price) {
                this.dealer_low_sold_price = dealer_low_sold_price;
            }

            public int getDealer_price() {
                return dealer_price;
            }

            public void setDealer_price(int dealer_price) {
                this.dealer_price = dealer_price;
            }

            public int getIndividual_low_sold_price() {
                return individual_low_sold_price;
            }

            public void setIndividual_low_sold_price(int individual_low_sold_price) {
                this.individual_low_sold_price = individual_low_sold_price;
            }

            public int getIndividual_price() {
                return individual_price;
            }

            public void setIndividual_price(int individual_price) {
                this.individual_price = individual_price;
            }
        }
    }

    /**
     * One trend point. eval_price is a double while the prices in EvalPricesBean are int, so
     * comparing the two needs a conversion.
     */
    public static class TrendBean implements Serializable {

        private int register_year;
        private double eval_price;

        public int getRegister_year() {
            return register_year;
        }

        public void setRegister_year(int register_year) {
            this.register_year = register_year;
        }

        public double getEval_price() {
            return eval_price;
        }

        public void setEval_price(double eval_price) {
            this.eval_price = eval_price;
        }
    }
}
