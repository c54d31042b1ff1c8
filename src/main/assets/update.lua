-- Update check: asks the update address for the latest version document (JSON: versionCode,
-- versionName, notes and, if there is one, url of the download page) and compares its
-- versionCode with this build's.
local request = Http()
request.setEnableCaching(false)
request.setUrl("http://update.galnero.net/latest.json")
request.call(function(code, body)
  local latest = JSONObject(body)
  if latest == nil then
    Toast("检查更新失败：版本信息无法读取")
  elseif latest:optInt("versionCode", -1) > getAppVersion() then
    local popup = diaLogs("发现新版本 " .. latest:optString("versionName"), latest:optString("notes"))
    local url = latest:optString("url")
    if url ~= "" then
      popup:setButton2("下载", function() openUrl(url) end)
    end
    popup:setButton1("关闭"):showPopupWindow()
  else
    Toast("已是最新版本 (" .. getAppVersion() .. ")")
  end
end, function(e)
  Toast("检查更新失败：" .. e)
end)
