/*
 * Chooses which language's offline resources are kept. ZipMD5Entity filters paths with it, and its
 * values are digit strings.
 */
package com.lorvivio;

public enum OffLineSourceEnum {
    SOURCE_EN("0"),
    SOURCE_CH("1"),
    SOURCE_BOTN("2");

    private String value;

    OffLineSourceEnum(String value){
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
