/*
 * Holds a category key and its label; category_type is text, so compare it with equals rather than
 * ==.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * Type and name of an app category.
 */
public class CategoryBean implements Serializable {
    private String category_type;
    private String category_name;

    public String getCategory_type() {
        return category_type;
    }

    public String getCategory_name() {
        return category_name;
    }
}
