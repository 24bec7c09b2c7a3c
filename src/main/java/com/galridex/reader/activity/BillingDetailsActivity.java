package com.galridex.reader.activity;

import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ShoppingCartOrderEntity;

import java.util.ArrayList;

/**
 * Billing details of a purchase: the given ITEM (an order entry or a store item), or without it
 * the whole shopping cart; then the same order summary and payment as OrderDetailsActivity.
 */
public class BillingDetailsActivity extends OrderDetailsActivity {

    @Override
    protected ArrayList<ShoppingCartOrderEntity> loadItems() {
        ArrayList<ShoppingCartOrderEntity> list = super.loadItems();
        if (!list.isEmpty() || !getIntent().hasExtra("ITEM")) {
            return list.isEmpty() ? sessionUtility.getShoppingCartList() : list;
        }
        Object extra = getIntent().getExtras().get("ITEM");
        if (extra instanceof BookEntity) {
            BookEntity book = (BookEntity) extra;
            ShoppingCartOrderEntity entry = new ShoppingCartOrderEntity();
            entry.setItemJsonObject(book.getBookJsonObject());
            entry.setItemId(book.getBookId());
            entry.setTitle(book.getTitle());
            entry.setSubTotal(book.getPrice());
            entry.setItemType(book.getProductType());
            list.add(entry);
        }
        return list;
    }
}
