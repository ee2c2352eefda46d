// Stand-in for Firebase Realtime Database's MutableData (the value a transaction handler edits).
package com.google.firebase.database;

public class MutableData {
    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return Mapper.convert(value, valueType);
    }

    public void setValue(Object value) {
        this.value = Mapper.toTree(value);
    }

    Object getTree() {
        return value;
    }
}
