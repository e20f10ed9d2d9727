/*
 * Groups the constants shared by the painting code into nested holder classes. They cover HTTP
 * paths appended to the painting base URL, integer API type codes, a system property key name,
 * result codes reported to callbacks, and integer states for polling and tasks. AIArtEngine uses
 * the API types and parameter error code, and AIPaintingService uses the paths and the
 * AIPAINTING_BASE type.
 */
package com.vivo.aisdk.aigc;

public class AIConstant {
    private AIConstant() {
    }

    public class HttpConstant {
        public static final String PACKAGE_NAME = "com.vivo.aisdk";
        /**
         * Scheme and host are separate constants. The path constants below are appended after a
         * base URL, as AIPaintingService does for each endpoint.
         */
        public static final String IR_BASE_HTTP = "https:";
        public static final String IR_BASE_AIPLAINTING = "//imaging.example";
        public static final String AI_PAINTING_STYLES = "/api/v1/styles";
        public static final String AI_PAINTING_PROMPTS = "/api/v1/prompts";
        public static final String AI_PAINTING_QUERY_TASK = "/api/v1/task_progress";
        public static final String AI_PAINTING_CANCEL_TASK = "/api/v1/task_cancel";
        public static final String AI_PAINTING_RETRY_TASK = "/api/v1/task_retry";
        public static final String AI_PAINTING_SUBMIT_TASK = "/api/v1/task_submit";

        private HttpConstant() {
        }
    }

    public static class ApiType {
        public static final int TYPE_AI_LOAD_CONFIG = 99;
        // aipaint start 1200
        public static final int AIPAINTING_BASE = 1200;
        /**
         * AIPAINTING_BASE and AIPAINTING_END bound the painting range 1200 to 1299. Every
         * TYPE_AI_AIPAINTING value below lies inside it, including PROMPTS at 1210.
         * AIPaintingService passes AIPAINTING_BASE to ApiEndpoints.getUrl for all of its
         * endpoints.
         */
        public static final int AIPAINTING_END = 1299;
        /**
         * Shares the value 1200 with AIPAINTING_BASE.
         */
        public static final int TYPE_AI_AIPAINTING = 1200;
        public static final int TYPE_AI_AIPAINTING_STYLES = 1201;
        public static final int TYPE_AI_AIPAINTING_SUBMIT_TASK = 1202;
        public static final int TYPE_AI_AIPAINTING_CANCEL_TASK = 1203;
        public static final int TYPE_AI_AIPAINTING_QUERY_TASK = 1204;
        public static final int TYPE_AI_AIPAINTING_RETRY_TASK = 1205;
        public static final int TYPE_AI_AIPAINTING_PROMPTS = 1210;

        private ApiType() {
        }
    }

    public static class SystemPropertyKey {
        public static final String IR_DEBUG_AI_PAINTING_DEBUG = "persist.aisdk.ir.aiPainting.debugUrl";

    }

    public static final class ResultCode {
        /**
         * Codes 61001 to 61006 cover request-level failures; AIArtEngine.checkParams reports 61001
         * when params, dataId or businessCode is missing.
         */
        public static final int ERROR_AIGC_BASE = 61000;
        public static final int ERROR_AIGC_PARAMS_ILLEGAL = 61001;
        public static final int ERROR_AIGC_TIMEOUT = 61002;
        public static final int ERROR_AIGC_RESPONSE_NULL = 61003;
        public static final int ERROR_AIGC_HTTP_SERVICE = 61004;
        public static final int ERROR_AIGC_DATA = 61005;
        public static final int ERROR_AIGC_INIT_ILLEGAL = 61006;

        /**
         * The task codes form two groups, 61201 to 61213 and 61100 to 61104, and neither is
         * contiguous; for example, 61207 to 61212 and 61101 are not defined here.
         */
        public static final int ERROR_AIGC_TASK_INNER = 61201;
        public static final int ERROR_AIGC_TASK_OTHER_SERVICE = 61202;
        public static final int ERROR_AIGC_TASK_PARAMS = 61203;
        public static final int ERROR_AIGC_TASK_NO = 61204;
        public static final int ERROR_AIGC_TASK_FAIL_TXT = 61205;
        public static final int ERROR_AIGC_TASK_FAIL_IMG = 61206;
        public static final int ERROR_AIGC_TASK_FAIL_CLASS = 61213;

        public static final int ERROR_AIGC_TASK_STATUS = 61100;
        public static final int ERROR_AIGC_TASK_DONE = 61102;
        public static final int ERROR_AIGC_TASK_FAILED = 61103;
        public static final int ERROR_AIGC_TASK_CANCELED = 61104;

        private ResultCode() {

        }
    }

    public static final class PollingTStatus {

        /**
         * Five polling states numbered 0 to 4, written in hex.
         */
        public static final int idle = 0x0;
        public static final int ready = 0x1;
        public static final int polling = 0x2;
        public static final int end = 0x3;
        public static final int stop = 0x4;

        private PollingTStatus() {

        }
    }

    public static final class TaskStatus {
        /**
         * Five task states numbered 0 to 4: two in-progress values, QUEUE_ING and HANDLE_ING,
         * followed by the outcomes SUCCEED, FAIL and CANCEL.
         */
        public static final int QUEUE_ING = 0;
        public static final int HANDLE_ING = 1;
        public static final int SUCCEED = 2;
        public static final int FAIL = 3;
        public static final int CANCEL = 4;

        private TaskStatus() {

        }
    }
}
