// Stand-in for MaterialShowcaseView's ShowcaseConfig: holds mask colour and delay settings.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    int maskColor;
    long delay;

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
