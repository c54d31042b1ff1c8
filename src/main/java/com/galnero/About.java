/*
 * Builds the about screen from its layout. The up arrow finishes the activity, and the screen
 * shows the app's label, the installed version name and code, and a fixed description that ends
 * with the config package path held by the Main application.
 */
package com.galnero;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.galnero2.R;

/**
 * The "更多信息" screen of the settings: name and version of the app, what it edits and where its
 * config package lives.
 */
public class About extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		MaterialToolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("关于");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(v -> finish());

		TextView name = findViewById(R.id.about_name);
		TextView version = findViewById(R.id.about_version);
		TextView text = findViewById(R.id.about_text);
		name.setText(getApplicationInfo().loadLabel(getPackageManager()));
		// If the lookup of the app's own package throws NameNotFoundException, the version line
		// reads "版本 未知" instead of the name followed by the code in parentheses.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.setText("版本 " + info.versionName + " (" + info.versionCode + ")");
		} catch (PackageManager.NameNotFoundException e) {
			version.setText("版本 未知");
		}
		// getApplication() must return a Main instance, or this cast throws ClassCastException.
		String configPath = ((Main) getApplication()).配置包路径;
		text.setText("Rwmod 模组文件编辑器：浏览模组文件夹和 .zip/.rwmod 压缩包，编辑 .ini/.template 文件，"
				+ "提供高亮、补全、诊断、翻译和 Lua 脚本。\n\n"
				+ "编辑器的节点、关键字、翻译和诊断由配置包提供，配置包的入口是其中的 main.lua。\n\n"
				+ "当前配置包：" + configPath);
	}
}
