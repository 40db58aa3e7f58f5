/*
 * Forwards permission checks and requests to the game's platform callback. It also counts how many
 * times the whole set of wanted permissions has been requested.
 */
package ff.charades.guess.utils;

import ff.charades.guess.CharadeGame;

public class PermissionRequestHelper
{
    private final CharadeGame game;
    /**
     * Raised only by the single-argument requestPermission; the named-permission overload leaves
     * it unchanged. The setter can reset it.
     */
    private int numOfTryOfGlobalPermission = 0;
    boolean waitingForResult = false;

    public PermissionRequestHelper(CharadeGame game)
    {
        this.game = game;
    }

    public boolean shouldRequestPermission()
    {
        return game.callback.shouldRequestPermission();
    }

    public boolean shouldRequestPermission(String permissionName)
    {
        return game.callback.shouldRequestPermission(permissionName);
    }

    /**
     * The attempt is counted before the callback runs, so the count rises even when the request
     * returns false.
     */
    public boolean requestPermission(CharadeGame.OnPermissionRequestFinish onPermissionRequestFinish)
    {
        numOfTryOfGlobalPermission++;
        return game.callback.requestWantedPermissions(onPermissionRequestFinish);
    }

    public boolean requestPermission(String permissionName, CharadeGame.OnPermissionRequestFinish onPermissionRequestFinish)
    {
        return game.callback.requestPermission(permissionName, onPermissionRequestFinish);
    }

    public int getNumOfTryOfGlobalPermission()
    {
        return numOfTryOfGlobalPermission;
    }

    public void setNumOfTryOfGlobalPermission(int numOfTryOfGlobalPermission)
    {
        this.numOfTryOfGlobalPermission = numOfTryOfGlobalPermission;
    }

}
