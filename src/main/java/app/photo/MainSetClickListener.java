/*
 * Serves several buttons of the Main_Set screen, chosen by action: 0 opens About, 1 closes the
 * screen, 2 opens ColorConfiguration, and any other value runs the update.lua asset through the
 * application's shared LuaRunner.
 */
package app.photo;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.lua.LuaRunner;
import app.util.AppUtil;

import com.galnero.About;
import com.galnero.ColorConfiguration;
import com.galnero.Main;
import com.galnero.Main_Set;

public final class MainSetClickListener implements View.OnClickListener {
    public final int action;
    public final Main_Set mainSet;

    public MainSetClickListener(Main_Set mainSet, int action) {
        this.action = action;
        this.mainSet = mainSet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.mainSet.startActivity(new Intent(this.mainSet, (Class<?>) About.class));
                return;
            case 1:
                this.mainSet.finish();
                return;
            case 2:
                this.mainSet.startActivity(new Intent(this.mainSet, (Class<?>) ColorConfiguration.class));
                return;
            default:
                // The engine lives on the Main application object, so getApplicationContext() must
                // return a Main or the cast throws.
                LuaRunner scriptEngine = ((Main) this.mainSet.getApplicationContext()).引擎;
                // Points the engine at this screen before loading the script, so the script runs
                // with this activity as its context.
                scriptEngine.context = this.mainSet;
                try {
                    scriptEngine.loadGlobals(AppUtil.readAsset(this.mainSet, "update.lua"));
                    return;
                } catch (Exception e) {
                    Toast.makeText(this.mainSet, "检查更新失败：" + e, Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
