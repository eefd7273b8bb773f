/* Stand-in for the Egret runtime launcher interface (org.egret.runtime.launcherInterface.INativePlayer):
 * only the nested callback type the project registers on the bridge. Not the real Egret runtime. */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** A bridge callback: the game calls it by name with a text. */
    interface INativeInterface {
        void callback(String message);
    }
}
