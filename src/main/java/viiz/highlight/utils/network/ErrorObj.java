/*
 * Holds an HTTP status code and body text for a failed request; toString shows both when a message
 * is set.
 */
package viiz.highlight.utils.network;

public class ErrorObj {
    public String errorMessage;
    public int errorCode;

    @Override
    public String toString(){
        if (errorMessage != null){
            return "Error Code: " + errorCode +", " + errorMessage;
        }
        return super.toString();
    }
}
