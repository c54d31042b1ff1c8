/*
 * Serves several buttons of the ColorConfiguration screen, chosen by action: 0 closes the screen,
 * 1 selects the first tab, and any other value selects the second. Switching tabs shows the
 * selected tab header at full alpha and dims the other to 0.1.
 */
package app.photo;

import android.view.View;

import com.galnero.ColorConfiguration;

public final class ConfigClickListener implements View.OnClickListener {
    public final int action;
    public final ColorConfiguration configuration;

    public ConfigClickListener(ColorConfiguration configuration, int action) {
        this.action = action;
        this.configuration = configuration;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.configuration.finish();
                return;
            case 1:
                this.configuration.selectFirstTab();
                this.configuration.firstTab.setAlpha(1.0f);
                this.configuration.secondTab.setAlpha(0.1f);
                return;
            // Every action other than 0 or 1 lands here.
            default:
                this.configuration.selectSecondTab();
                this.configuration.firstTab.setAlpha(0.1f);
                this.configuration.secondTab.setAlpha(1.0f);
                return;
        }
    }
}
