// Stand-in for the Xiti (AT Internet) analytics SDK: the parameters of one tagged page.
package com.at;

public class ATParams {

    String page;

    public void setPage(String page) {
        this.page = page;
    }
}
