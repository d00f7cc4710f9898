/*
 * Mirrors the nested services.data.cells path of a Fliggy answer so that a JSON parser can fill
 * it. Readers must walk data, then cells, then title, and any of these may be null.
 */
package com.zalriria.tvdetail.bean.feizu;

import java.io.Serializable;
import java.util.List;

/**
 * The services block of a Fliggy detail answer: services.data.cells, each with a title.
 */
public class Services implements Serializable {

    private ServicesData data;

    public ServicesData getData() {
        return data;
    }

    public void setData(ServicesData data) {
        this.data = data;
    }

    /**
     * Only holds the cell list. It exists to match the JSON nesting.
     */
    public static class ServicesData implements Serializable {
        private List<ServicesCells> cells;

        public List<ServicesCells> getCells() {
            return cells;
        }

        public void setCells(List<ServicesCells> cells) {
            this.cells = cells;
        }

        /**
         * Each cell carries just a title, and that is the only field read here.
         */
        public static class ServicesCells implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
