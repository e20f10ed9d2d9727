/*
 * Builds the request that asks for module configurations and hands its response to
 * ModuleConfigParser. The base class supplies url, and f_2.c(url) yields a ModuleInfo whose type
 * decides two things. It picks the endpoint: b_2.d() for types 3, 4 and 5, b_2.e() otherwise. It
 * also decides which locally stored configs are listed in the body. The body is a RequestConfigDto
 * serialized to JSON and sent uncompressed and unencrypted as UTF-8. When no ModuleInfo is found,
 * the body is null.
 */
package app.moduleconfig;

import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.b_2;
import com.vivo.vcodeimpl.core.f_2;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.net.BaseRequest;
import app.net.RequestListener;
import app.net.RequestOptions;
import app.net.ResponseParser;
import app.params.CommonParamsHelper;

/**
 * 获取配置请求的service，获取事件配置列表
 *
 */
public class ModuleConfigRequest extends BaseRequest<List<ModuleConfig>> {

    private static final String TAG = RuleUtil.genTag(ModuleConfigRequest.class);

    public ModuleConfigRequest(String url, RequestListener<List<ModuleConfig>> listener) {
        super(url, null, listener);
    }

    /**
     * 生成发送请求的json字符串
     */
    private String buildRequestParams() {
        // hasRemoteConfig repeats this lookup, so a missing ModuleInfo gives both a null body and
        // the b_2.e() endpoint.
        ModuleInfo moduleInfo = f_2.c(url);
        LogUtil.i(TAG, "request config " + moduleInfo);
        if (moduleInfo == null) {
            LogUtil.e(TAG, "get sendEmptyMessageDelayed string error");
            return null;
        }
        String moduleId = moduleInfo.getModuleId();
        int intModuleType = moduleInfo.getType();
        // Letters by type: 1 and 2 give "A", 3 gives "F", 4 gives "N" and 5 gives "K". Any other
        // type keeps "A" and has no local configs.
        String type = "A";
        List<ModuleConfig> moduleConfigs = null;
        switch (intModuleType) {
            case 1:
            case 2:
                // Types 1 and 2 send at most the one config stored under moduleId; types 3 to 5
                // send the whole list that b_2.c().a(moduleId) returns.
                ModuleConfig moduleConfig = b_2.c().e(moduleId);
                if (moduleConfig != null) {
                    type = "A";
                    moduleConfigs = new ArrayList<>(1);
                    moduleConfigs.add(moduleConfig);
                }
                break;
            case 5:
                moduleConfigs = b_2.c().a(moduleId);
                type = "K";
                break;
            case 4:
                moduleConfigs = b_2.c().a(moduleId);
                type = "N";
                break;
            case 3:
                moduleConfigs = b_2.c().a(moduleId);
                type = "F";
                break;
            default:
        }
        RequestConfigDto configDto = new RequestConfigDto();
        CommonParamsHelper.fillCommonParams(configDto);
        configDto.setType(type);
        configDto.setVs(moduleInfo.getVersionCode());
        LogUtil.d(TAG, " local moduleConfigs = " + moduleConfigs);
        // Only types 1 and 2 get a fallback entry when nothing is stored locally; types 3 to 5
        // with nothing stored send no module list at all.
        if (moduleConfigs == null || moduleConfigs.size() == 0) {
            // eg 注册IEvent里面，有些事件模块没有在配置表里面注册
            if (intModuleType == 2 || intModuleType == 1) {
                ArrayList<RequestConfigDto.RequestModuleDto> requestModuleDtos = new ArrayList<>(1);
                RequestConfigDto.RequestModuleDto requestModuleDto = new RequestConfigDto.RequestModuleDto();
                // Zero ctime and ptime with the current version code are the same values sent
                // below for a stored entry that does not match.
                requestModuleDto.setCtime(0);
                requestModuleDto.setPtime(0);
                requestModuleDto.setMid(moduleInfo.getModuleId());
                requestModuleDto.setMvs(moduleInfo.getVersionCode());
                requestModuleDtos.add(requestModuleDto);
                configDto.setMdls(requestModuleDtos);
            }
        } else {
            List<RequestConfigDto.RequestModuleDto> moduleDtos = new ArrayList<>();
            for (int i = 0; i < moduleConfigs.size(); i++) {
                ModuleConfig item = moduleConfigs.get(i);
                RequestConfigDto.RequestModuleDto requestModuleDto = new RequestConfigDto.RequestModuleDto();
                // Stored times and version are sent only when the stored d() equals the current
                // version code and h() is true. For example, a config stored for "10" while the
                // module reports "11" goes out with ctime 0, ptime 0 and mvs "11".
                if (TextUtils.equals(moduleInfo.getVersionCode(), item.d()) && item.h()) {
                    requestModuleDto.setCtime(item.e());
                    requestModuleDto.setPtime(item.f());
                    requestModuleDto.setMvs(item.d());
                } else {
                    requestModuleDto.setCtime(0);
                    requestModuleDto.setPtime(0);
                    requestModuleDto.setMvs(moduleInfo.getVersionCode());
                }
                requestModuleDto.setMid(item.c());
                moduleDtos.add(requestModuleDto);
            }
            configDto.setMdls(moduleDtos);
        }

        String requestConfigDto2json = JsonUtil.requestConfigDto2json(configDto);
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "moduleId = " + moduleId + " requestParams = " + requestConfigDto2json);
        }
        return requestConfigDto2json;
    }

    /**
     * True only for types 3, 4 and 5; a missing ModuleInfo counts as false.
     */
    private boolean hasRemoteConfig() {
        ModuleInfo moduleInfo = f_2.c(url);
        if (moduleInfo == null) {
            return false;
        }
        int intModuleType = moduleInfo.getType();
        if (3 == intModuleType || 4 == intModuleType
                || 5 == intModuleType) {
            return true;
        }
        return false;
    }

    @Override
    protected ResponseParser<List<ModuleConfig>> createParser() {
        return new ModuleConfigParser(url);
    }

    @Override
    protected RequestOptions buildRequestOptions() {
        return new RequestOptions.Builder().setContentType("application/json;charset=utf-8")
                .setUrl(hasRemoteConfig() ? b_2.d() : b_2.e())
                .setEncrypt(false)
                .setCompress(false)
                .build();
    }

    @Override
    protected byte[] getRequestBody() throws UnsupportedEncodingException {
        String s = buildRequestParams();
        // A null or empty JSON string becomes a null body rather than zero bytes.
        return TextUtils.isEmpty(s) ? null : s.getBytes("UTF-8");
    }

    @Override
    protected int getRequestMethod() {
        return 1;
    }
}
