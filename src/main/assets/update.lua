-- Update check: this build ships its config package inside the app, so it reports its version.
Toast("已是最新版本 (" .. getAppVersion() .. ")")
