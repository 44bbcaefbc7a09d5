// Stand-in for the Parse Android SDK's ParseException (Parse's hosted service is gone); the
// installation save here never fails, so callbacks get null.
package com.parse;

public class ParseException extends Exception {
}
