-- Runs at every start, after the config package has been handed to the script engine:
-- counts the starts in the scripts' own preferences.
local prefs = SharedPreferences()
prefs:edit():putInt("启动次数", prefs:getInt("启动次数", 0) + 1):apply()
