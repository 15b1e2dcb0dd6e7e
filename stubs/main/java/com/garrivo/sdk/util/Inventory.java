// Stand-in for the billing helper: the items the player owns at the store.
package com.garrivo.sdk.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new LinkedHashMap<String, Purchase>(purchases);
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<String>(purchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
