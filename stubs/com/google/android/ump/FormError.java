// Stand-in for Google UMP's FormError: no consent service here.
package com.google.android.ump;

public class FormError {
}
