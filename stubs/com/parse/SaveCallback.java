// Stand-in for the Parse Android SDK's SaveCallback (Parse's hosted service is gone).
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
