/*
 * Callback that receives one flag telling whether a connection was established.
 */
package ff.charades.guess.interfacee;

public interface GoogleApiClientConnectionListener {
    void onApiClientConnected(boolean isConnected);
}
