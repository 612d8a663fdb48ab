// Stand-in for the Google Play Billing library's QueryProductDetailsParams (billing v6): the products of a details query.
package com.android.billingclient.api;

import java.util.List;

/**
 * These builders accept a missing product list, id or type, where the Play Billing library's
 * build() throws.
 */
public class QueryProductDetailsParams {
    List<Product> productList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            params.productList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static class Product {
        String productId;
        String productType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product product = new Product();

            public Builder setProductId(String productId) {
                product.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                product.productType = productType;
                return this;
            }

            public Product build() {
                return product;
            }
        }
    }
}
