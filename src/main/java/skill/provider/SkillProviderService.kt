/*
 * Exposes a binder that runs skills by reflection from a string registry that the subclass fills
 * in onCreate. Each call carries JSON naming serviceId, operationId and an optional version, which
 * form the registry key; the value names an implementation class, a method, a callback flag and
 * parameter specs. fillParameter turns each JSON field into the matching Java parameter value
 * before the method is invoked. A skill either returns a String, which is sent at once through the
 * callback, or takes a SkillCallback as its last argument and returns an IGptLinkRequest. Every
 * failure is reported as FAILED with a log message, and call returns null.
 */
package skill.provider

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import com.google.gson.Gson
import com.vivo.ai.gptlinksdk.IGptLinkCallback
import com.vivo.ai.gptlinksdk.IGptLinkRequest
import com.vivo.ai.gptlinksdk.IGptLinkService
import com.vivo.ai.gptlinksdk.ReflectUtils
import com.vivo.intentionkit.skill.StatusCode
import openskill.log.OpenSkillLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class SkillProviderService : Service() {

    /**
     * Maps serviceId/operationId/version keys to #-separated values; registerSkills fills it in
     * onCreate, and call only reads it.
     */
    private val registry = mutableMapOf<String, String>()

    private val binder: IGptLinkService.Stub = object : IGptLinkService.Stub() {
        // Returns null when the outcome has already gone through the callback (a String result or
        // any error), otherwise the skill's own IGptLinkRequest.
        override fun call(method: String?, arg: String?, extra: Bundle?, callback: IGptLinkCallback?): IGptLinkRequest? {
            OpenSkillLogger.logDebug(TAG, "method:$method, arg=$arg, extra=$extra")
            // Created once, so every error path below and the skill itself report through the same
            // wrapper.
            val skillCallback = SkillCallback(callback)
            // A null or empty arg skips the whole try block and falls through to the FAILED report
            // at the end.
            if (!TextUtils.isEmpty(arg)) {
                try {
                    val paramNameTypes: JSONArray
                    val incomeParamsJsonObj: JSONObject
                    val argJsonObj = JSONObject(arg)
                    val serviceId = argJsonObj.getString("serviceId")
                    val operationId = argJsonObj.getString("operationId")
                    // A missing version defaults to 1, so {"serviceId":"s","operationId":"o"}
                    // looks up the key s/o/1.
                    val version: Int = argJsonObj.optInt("version", 1)
                    val key: String = serviceId + "/" + operationId + "/" + version
                    // Unregistered keys fail here, before any class is loaded.
                    if (registry[key] == null) {
                        val err = "can not find the registry info corresponding to $key"
                        OpenSkillLogger.logError(TAG, err, null)
                        val bundle = Bundle()
                        bundle.putString("log", err)
                        skillCallback.notifyStatus(null, StatusCode.FAILED, bundle)
                        return null
                    }
                    // Registry value layout: implClass#methodName#hasCallback#paramSpecJson
                    val registryValue: String = registry[key]!!
                    val items: List<String> = registryValue.split("#")
                    OpenSkillLogger.logDebug(TAG, "mapped items: $items")
                    // A value with fewer than four items makes get throw, which the outer catch
                    // reports as FAILED.
                    val skillImplClazzName: String = items.get(0)
                    val skillImplMethodName: String = items.get(1)
                    val haveCallback: Boolean = items.get(2).toBoolean()
                    // An unknown class name throws ClassNotFoundException, which also ends in the
                    // outer catch.
                    val skillImplClass: Class<*> = Class.forName(skillImplClazzName)
                    var skillImplMethodParamTypes: Array<Class<*>>? = null
                    // Only names are compared, so with overloads the first declared method of that
                    // name supplies the parameter types; inherited methods are not searched.
                    for (m in skillImplClass.getDeclaredMethods()) {
                        if (m.getName().equals(skillImplMethodName)) {
                            skillImplMethodParamTypes = m.getParameterTypes()
                            break
                        }
                    }
                    if (skillImplMethodParamTypes == null) {
                        val err = "can not find the method corresponding to " + skillImplMethodName
                        OpenSkillLogger.logError(TAG, err, null)
                        val bundle = Bundle()
                        bundle.putString("log", err)
                        skillCallback.notifyStatus(null, StatusCode.FAILED, bundle)
                        return null
                    }
                    val skillImpl = ReflectUtils.newInstance(skillImplClass)
                    val methodParamLen = skillImplMethodParamTypes.size
                    // The spec is a JSON array of objects with jsonField, componentType and
                    // required, in the order of the method's parameters.
                    paramNameTypes = JSONArray(items.get(3))
                    val paramValues = Array<Any?>(methodParamLen) { Unit }
                    incomeParamsJsonObj = argJsonObj.getJSONObject("params")
                    OpenSkillLogger.logDebug(TAG, "methodParamLen=$methodParamLen, paramNameTypes.len=${paramNameTypes.length()}, paramNameTypes=$paramNameTypes, incomeParamValuesJsonObj=$incomeParamsJsonObj")
                    // Spec entry i fills method parameter i by position; jsonField only selects
                    // which member of params to read.
                    for (i in 0 until paramNameTypes.length()) {
                        val paramNameTypesObj = paramNameTypes.getJSONObject(i)
                        val name = paramNameTypesObj.getString("jsonField")
                        val componentType = paramNameTypesObj.getString("componentType")
                        val required = paramNameTypesObj.getBoolean("required")
                        // A missing required field or a value that can't be converted is reported
                        // here with its field name, before the outer catch would see it.
                        try {
                            fillParameter(
                                i,
                                name,
                                componentType,
                                required,
                                incomeParamsJsonObj,
                                skillImplMethodParamTypes,
                                paramValues)
                        } catch (e: Exception) {
                            val err = "failed to fill parameter value for $name"
                            OpenSkillLogger.logError(TAG, err, e)
                            val bundle = Bundle()
                            bundle.putString("log", err)
                            skillCallback.notifyStatus(null, StatusCode.FAILED, bundle)
                            return null
                        }
                    }
                    // The SkillCallback always goes into the last parameter, overwriting whatever
                    // the spec loop left in that slot.
                    if (haveCallback) {
                        OpenSkillLogger.logDebug(TAG, "set for skill callback...")
                        paramValues[methodParamLen - 1] = skillCallback
                    }
                    // copyOf with the full length passes a fresh array holding the same values.
                    val result = ReflectUtils.callObjectMethod(
                        skillImpl,
                        skillImplMethodName,
                        skillImplMethodParamTypes,
                        paramValues.copyOf(methodParamLen))
                    OpenSkillLogger.logDebug(TAG, "After call $skillImplMethodName, result=$result")
                    // retCode 0 and resultType mark a direct result returned by the called app.
                    val bundle = Bundle()
                    bundle.putInt("retCode", 0)
                    bundle.putString("resultType", "3rd_app_call")
                    // A String result is sent once with isFinish true; a null or non-String result
                    // makes the cast throw, which is caught below as FAILED.
                    if (!haveCallback) {
                        bundle.putString("output", result as String)
                        callback?.onResult(null, true, bundle)
                        return null
                    }
                    // The skill keeps skillCallback for later status reports, and this handle goes
                    // back to the caller; any other result type throws ClassCastException and is
                    // reported as FAILED.
                    return result as IGptLinkRequest
                } catch (e: Exception) {
                    val err = "failed to call $method, ${e.message}"
                    OpenSkillLogger.logError(TAG, err, e)
                    val bundle = Bundle()
                    bundle.putString("log", err)
                    skillCallback.notifyStatus(null, StatusCode.FAILED, bundle)
                    return null
                }
            }
            // Reached only when arg is null or empty.
            val err = "The second param(arg) of call is empty!"
            OpenSkillLogger.logError(TAG, err, null)
            val bundle = Bundle()
            bundle.putString("log", err)
            skillCallback.notifyStatus(null, StatusCode.FAILED, bundle)
            return null
        }
    }

    /**
     * Reads field name from incomeParamsJsonObj as a value of paramClassArray[i] and stores it in
     * paramValueArray[i]. Required fields use the JSONObject get methods, which throw
     * JSONException when the field is absent or can't be converted; optional fields fall back to
     * 0, false, an empty string or null. Types are tested in order: primitives and their boxed
     * forms, String, arrays, Iterable types, then any other class decoded from a JSON object by
     * Gson.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class, JSONException::class)
    fun fillParameter(
        i: Int,
        name: String,
        componentTypeStr: String,
        required: Boolean,
        incomeParamsJsonObj: JSONObject,
        paramClassArray: Array<Class<*>>,
        paramValueArray: Array<Any?>
    ) {
        val gson: Gson = Gson()
        val paramType: Class<*> = paramClassArray[i]
        if (paramType == Byte::class.javaPrimitiveType || paramType == Byte::class.javaObjectType) {
            if (!required) {
                // toByte keeps the low 8 bits, so 300 becomes 44.
                paramValueArray[i] = incomeParamsJsonObj.optInt(name, 0).toByte()
            } else {
                paramValueArray[i] = incomeParamsJsonObj.getInt(name).toByte()
            }
        } else if (paramType == Short::class.javaPrimitiveType || paramType == Short::class.javaObjectType) {
            if (!required) {
                // toShort keeps the low 16 bits, so 70000 becomes 4464.
                paramValueArray[i] = incomeParamsJsonObj.optInt(name, 0).toShort()
            } else {
                paramValueArray[i] = incomeParamsJsonObj.getInt(name).toShort()
            }
        } else if (paramType == Int::class.javaPrimitiveType || paramType == Int::class.javaObjectType) {
            if (!required) {
                paramValueArray[i] = incomeParamsJsonObj.optInt(name, 0)
            } else {
                paramValueArray[i] = incomeParamsJsonObj.getInt(name)
            }
        } else if (paramType == Long::class.javaPrimitiveType || paramType == Long::class.javaObjectType) {
            if (!required) {
                // Longs are read as text, so both "123" and 123 parse, while a fraction such as
                // 1.5 or non-numeric text throws NumberFormatException.
                paramValueArray[i] = incomeParamsJsonObj.optString(name, "0").toLong()
            } else {
                paramValueArray[i] = incomeParamsJsonObj.getString(name).toLong()
            }
        } else if (paramType == Boolean::class.javaPrimitiveType || paramType == Boolean::class.javaObjectType) {
            if (!required) {
                paramValueArray[i] = incomeParamsJsonObj.optBoolean(name, false)
            } else {
                paramValueArray[i] = incomeParamsJsonObj.getBoolean(name)
            }
        } else if (paramType == Float::class.javaPrimitiveType || paramType == Float::class.javaObjectType) {
            if (!required) {
                // Read as a double and narrowed, so precision beyond float is lost.
                paramValueArray[i] = incomeParamsJsonObj.optDouble(name, 0.0).toFloat()
            } else {
                paramValueArray[i] = incomeParamsJsonObj.getDouble(name).toFloat()
            }
        } else if (paramType == Double::class.javaPrimitiveType || paramType == Double::class.javaObjectType) {
            if (!required) {
                paramValueArray[i] = incomeParamsJsonObj.optDouble(name, 0.0)
            } else {
                paramValueArray[i] = incomeParamsJsonObj.getDouble(name)
            }
        } else if (paramType == Char::class.javaPrimitiveType || paramType == Char::class.javaObjectType) {
            if (!required) {
                val strValue = incomeParamsJsonObj.optString(name, "")
                // Only the first character is kept; an empty string gives a space.
                paramValueArray[i] = if (strValue.length > 0) strValue[0] else ' '
            } else {
                val strValue = incomeParamsJsonObj.getString(name)
                paramValueArray[i] = if (strValue.length > 0) strValue[0] else ' '
            }
        } else if (paramType == String::class.java) {
            if (!required) {
                paramValueArray[i] = incomeParamsJsonObj.optString(name, "")
            } else {
                paramValueArray[i] = incomeParamsJsonObj.getString(name)
            }
        } else if (paramClassArray[i].isArray) {
            val jsonArr: JSONArray? = if (!required) {
                incomeParamsJsonObj.optJSONArray(name)
            } else {
                incomeParamsJsonObj.getJSONArray(name)
            }
            if (jsonArr != null) {
                paramValueArray[i] = gson.fromJson(jsonArr.toString(), paramClassArray[i])
            } else {
                paramValueArray[i] = null
            }
        } else if (Iterable::class.java.isAssignableFrom(paramClassArray[i])) {
            val jsonArr: JSONArray? = if (!required) {
                incomeParamsJsonObj.optJSONArray(name)
            } else {
                incomeParamsJsonObj.getJSONArray(name)
            }
            if (jsonArr != null) {
                // A bad componentType name throws ClassNotFoundException, which call reports for
                // this field.
                val componentClzz: Class<*> = Class.forName(componentTypeStr)
                val componentTypeArr = java.lang.reflect.Array.newInstance(componentClzz, jsonArr.length())
                val arr = gson.fromJson(jsonArr.toString(), componentTypeArr.javaClass) as Array<Any>
                // Set and List interfaces get a new mutable set or list; concrete classes are
                // built with their no-argument constructor and must implement java.util.Set or
                // java.util.List, and any other Iterable throws RuntimeException.
                if (paramClassArray[i].isInterface) {
                    if (MutableSet::class.java.isAssignableFrom(paramClassArray[i])) {
                        val set = mutableSetOf<Any?>()
                        set.addAll(arr)
                        paramValueArray[i] = set
                    } else if (MutableList::class.java.isAssignableFrom(paramClassArray[i])) {
                        val lst = mutableListOf<Any?>()
                        lst.addAll(arr)
                        paramValueArray[i] = lst
                    } else {
                        throw RuntimeException("not support class " + paramClassArray[i])
                    }
                } else {
                    val collection = paramClassArray[i].newInstance()
                    if (MutableSet::class.java.isAssignableFrom(paramClassArray[i])) {
                        val mutSet = collection as MutableSet<Any>
                        mutSet.addAll(arr)
                        paramValueArray[i] = mutSet
                    } else if (MutableList::class.java.isAssignableFrom(paramClassArray[i])) {
                        val mutLst = collection as MutableList<Any>
                        mutLst.addAll(arr)
                        paramValueArray[i] = mutLst
                    } else {
                        throw RuntimeException("not support class " + paramClassArray[i])
                    }
                }
            } else {
                paramValueArray[i] = null
            }
        } else {
            // Any other class is decoded by Gson from a JSON object; an absent optional field
            // gives null.
            val jsonObj: JSONObject? = if (!required) {
                incomeParamsJsonObj.optJSONObject(name)
            } else {
                incomeParamsJsonObj.getJSONObject(name)
            }
            if (jsonObj != null) {
                paramValueArray[i] = gson.fromJson(jsonObj.toString(), paramClassArray[i])
            } else {
                paramValueArray[i] = null
            }
        }
    }

    /**
     * Subclasses add entries keyed serviceId/operationId/version, with values in the # layout that
     * call reads.
     */
    protected abstract fun registerSkills(skills: MutableMap<String, String>)

    /**
     * Every client gets the same binder instance.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Android runs onCreate before onBind, so the registry is complete before any client can
        // reach call.
        registerSkills(registry)
        OpenSkillLogger.logDebug(TAG, "onCreate..")
        OpenSkillLogger.logInfo(TAG,
            StringBuilder()
                .append("AbsSkillProviderService onCreate(),")
                .append("INTENT_KIT_VERSION_NAME=")
                .append("0.1.4.1")
                .append(",INTENT_KIT_VERSION_BUILD_ID=")
                .append("240710_79d992ca")
                .toString())
    }

    override fun onUnbind(intent: Intent?): Boolean {
        OpenSkillLogger.logDebug(TAG, "onUnbind: intent=$intent, skillServiceMonitor=null")
        return super.onUnbind(intent)
    }

    companion object {
        private const val TAG = "SkillProviderService"
    }
}
