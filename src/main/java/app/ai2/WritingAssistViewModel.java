/*
 * View model for a writing assistant that keeps the selected template, input text, loading flag,
 * result and error as states, each exposed through a G_2 built on it. The four templates are
 * fixed, and the first is selected at start. buildPrompt composes a local demo reply from a
 * template id and the input.
 */
package app.ai2;

import androidx.lifecycle.Y_2;

import java.util.List;

import u1.G_2;
import u1.L_2;
import u1.W_2;

public final class WritingAssistViewModel extends Y_2 {
    public final G_2 errorFlow;
    public final W_2 error;
    public final G_2 inputTextFlow;
    public final W_2 inputText;
    public final G_2 isLoadingFlow;
    public final W_2 isLoading;
    public final G_2 resultFlow;
    public final W_2 result;
    public final G_2 selectedTemplateFlow;
    public final W_2 selectedTemplate;
    /**
     * The first argument of each entry is the id that buildPrompt switches on.
     */
    public final List templates = V0.u_2.G(new AiScenario[]{new AiScenario("timeline", "生平时间轴", "📜", "把零散的人生片段，整理成庄重的时间轴叙事", "例如：1952年出生，农村长大，1978年参加工作，勤俭持家，养育三个子女，爱好养花…"), new AiScenario("polish", "故事润色", "🖋️", "把口语化的家庭往事，改写成温润的书面文字", "例如：我妈以前每天骑自行车送我上学，冬天冷，她把手套给我戴，自己手冻得通红还说不冷…"), new AiScenario("memorial", "纪念文案", "🕯️", "为逝去的家人，写一段克制温情的纪念文字", "例如：父亲是教师，教了三十七年书，退休后在院子里种桂花树，说花开时学生就会来…"), new AiScenario("qa", "家族问答", "💬", "咨询如何整理长辈生平、写家风寄语等问题", "例如：如何给晚辈写家风寄语？")});

    public WritingAssistViewModel() {
        // Field initializers run before this body, so templates is already filled and get(0)
        // selects the timeline entry.
        W_2 selectedState = L_2.c(this.templates.get(0));
        this.selectedTemplate = selectedState;
        this.selectedTemplateFlow = new G_2(selectedState);
        W_2 inputState = L_2.c("");
        this.inputText = inputState;
        this.inputTextFlow = new G_2(inputState);
        W_2 loadingState = L_2.c(false);
        this.isLoading = loadingState;
        this.isLoadingFlow = new G_2(loadingState);
        W_2 resultState = L_2.c(null);
        this.result = resultState;
        this.resultFlow = new G_2(resultState);
        W_2 errorState = L_2.c(null);
        this.error = errorState;
        this.errorFlow = new G_2(errorState);
    }

    // Local demo reply: the template id picks the wording wrapped around the input
    public static final String buildPrompt(WritingAssistViewModel viewModel, String templateId, String input) {
        // A null templateId throws NullPointerException in this String switch; "qa" and any
        // unknown id fall to the default case.
        switch (templateId) {
            case "polish":
                // The three named templates pass the input through p1.j_2.l0 before placing it
                // between a fixed lead-in and a closing note.
                return androidx.compose.runtime.b_2.l("你讲的原话我保留住了温度，润色后是这样的：\n\n", p1.j_2.l0(input).toString(), "\n\n润色原则：口语转书面但不动感情，细节原样保留，长句拆短，读起来更顺畅。\n\n（当前为本地演示模式，正式 AI 服务接入后润色将更细腻）");
            case "memorial":
                return androidx.compose.runtime.b_2.l("一段克制的纪念文字：\n\n", p1.j_2.l0(input).toString(), "\n\n纪念文字宜短、宜真、宜静。不堆砌形容词，让具体的事说话——他做过什么、说过什么、留下什么。\n\n（当前为本地演示模式，正式 AI 服务接入后可为逝者写出更完整的纪念篇章）");
            case "timeline":
                return androidx.compose.runtime.b_2.l("根据你提供的片段，这是一版初步的生平时间轴：\n\n", p1.j_2.l0(input).toString(), "\n\n整理思路：按时间顺序把零散片段连成线，重要节点（出生、求学、工作、成家、退休）单独成段，用克制平实的语言叙述。\n\n（当前为本地演示模式，正式 AI 服务接入后可生成更细腻的完整叙事）");
            default:
                // Only this branch inserts the raw input, inside the reply's first sentence.
                return androidx.compose.runtime.b_2.l("关于「", input, "」，我的建议是：从最小的细节开始写起，一句原话、一个习惯、一件小事，都比宏大叙述更有力量。\n\n（当前为本地演示模式，正式 AI 服务接入后回答将更全面）");
        }
    }
}
