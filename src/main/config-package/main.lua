-- The bundled config package (assets/1.15.zip, zipped by the build): the data that drives the
-- mod-file editor's sections, completion, highlighting, translations and key details.

Node("core", "core", "核心")
Node("graphics", "graphics", "图像")
Node().add("turret", {"^\\s*\\[turret_\\w+\\]\\s*$"})

NodeKeyWord("core", ".*", {
  '{"title":"name","tip":"单位名称","text":"name:","icon":"k"}',
  '{"title":"price","tip":"建造价格","text":"price:","icon":"k"}'})
NodeKeyWord("graphics", ".*", JsonKeyWord().setTitle("image").setTip("图像路径").setText("image:").setIcon("i").toJson())
GlobalKeyWord("image:", false).add('{"title":"NONE","tip":"无图像","text":"NONE","icon":"v"}')

local hl = CodeHighlight(true, false, false, false)
hl.setDarkTheme("#FFB74D", "#00000000")
hl.setLightTheme("#E65100", "#00000000")
hl.add({"true", "false"})
hl.add("^\\d+(\\.\\d+)?$", true)

KeyTranslation("name", "名称")
KeyTranslation("price", "价格")
ValueTranslation({"isBio", "canAttack"}, {"true:是", "false:否"}, false, false)

Details("core", "name", "单位的内部名称")
Details("core").add("price", {"建造价格", "单位: 资金"})

Log("配置包已加载")

-- Called by the editor after a diagnosis paste: marks every line whose price is not a number.
function diagnosis()
  local utils = EditorUtils()
  local errors = ErrorCode()
  errors.clear()
  if utils == nil then return end
  local offset = 0
  for line = 0, utils.getLineCount() - 1 do
    local text = utils.getLineText(line)
    -- the editor counts characters; # counts UTF-8 bytes
    local length = select(2, text:gsub("[^\128-\191]", ""))
    local value = text:match("^%s*price%s*:%s*(.-)%s*$")
    if value ~= nil and tonumber(value) == nil then
      errors.add(offset, offset + length, "price", "价格必须是数字")
    end
    offset = offset + length + 1
  end
end

-- Menu "说明".
function tips()
  diaLogs("说明", "长按键名查看详情"):showPopupWindow()
end

-- Menu "重载": the config data was loaded again.
function reset()
  Toast("配置包已重载")
end
