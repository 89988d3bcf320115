/*
 * Picks where the core runs (cloud, native or auto) and pairs each choice with its lowercase
 * string form.
 */
package com.lorvivio;

public enum CoreProvideTypeEnum {

    CLOUD("cloud"),
    NATIVE("native"),
    AUTO("auto");

    private String value;

    CoreProvideTypeEnum(String value){
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
