/*
 * Registers one skill whose key maps to LanguageService's isSupportTranslate method. The method
 * runs synchronously and takes the required fields flag, fromLanCode and toLanCode.
 */
package com.vivo.translator

import skill.provider.SkillProviderService as AbstractSkillProvider

/**
 * skill提供方
 */
class SkillProviderService : AbstractSkillProvider() {

    override fun registerSkills(skillClassMap: MutableMap<String, String>) {
        val className = "com.vivo.translator.common.service.LanguageService";
        var key = "com.vivo.translator/isSupportTranslate/1";
        //value规则：className#methodName#isAsync#paramMapping
        var method = "isSupportTranslate"
        var isAsync = false
        var paramMapping =
            "[{\"componentType\":\"\",\"jsonField\":\"flag\",\"required\":true},{\"componentType\":\"\",\"jsonField\":\"fromLanCode\",\"required\":true},{\"componentType\":\"\",\"jsonField\":\"toLanCode\",\"required\":true}]";

        // isAsync is interpolated as false, so the value joins the class name, method, false and
        // the JSON with #.
        var value = "${className}#${method}#${isAsync}#${paramMapping}";
        skillClassMap.put(key, value);
    }
}
