/*
 * Wraps a byte array; the constructor and setter store the given reference directly.
 */
package app.facebook;

public class TokenData {
    private byte[] data;

    public TokenData(byte[] data){
        setData(data);
    }

    public byte[] getData(){
        return data;
    }

    public void setData(byte[] data){
        this.data = data;
    }
}
