// Stand-in for the User Messaging Platform (consent) SDK, which the registry does not serve.
package com.google.android.ump;

// The stand-in never fails, so no FormError is ever made.
public class FormError {

    private FormError() {
    }
}
