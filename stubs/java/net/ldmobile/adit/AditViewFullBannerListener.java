// Stand-in for the Adit ad SDK: told when a full-screen banner may be hidden.
package net.ldmobile.adit;

public interface AditViewFullBannerListener {

    void fullBannerReadyToBeHidden();
}
