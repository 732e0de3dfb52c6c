package com.miralio.trackiesNew.model;

/**
 * One of the user's categories: its id, its type (Income or Expense) and its name.
 */
public class CategoryModel {

    String id;
    String type;
    String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
