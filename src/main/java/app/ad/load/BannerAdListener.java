/*
 * Sets paused on its Banner when the callback e() fires; the error callback c() does nothing.
 */
package app.ad.load;

import c.e.b.b.a.l;

import com.solvolio.ebnel.brow.ad.Banner;

public class BannerAdListener extends c.e.b.b.a.c_2 {

    public final Banner banner;

    public BannerAdListener(Banner banner) {
        this.banner = banner;
    }

    @Override
    public void c(l error) {
    }


    @Override
    public void e() {
        banner.paused = true;
    }

}
