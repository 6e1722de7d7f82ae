//Stand-in for the app-store billing service: nothing is paid here
package com.jallevo.educatednumbers;

public class Billing {
    public boolean isPurchased() {
        return false;
    }

    public boolean purchase() {
        return false;
    }
}
