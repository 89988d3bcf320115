/*
 * Static entry points that forward speech-evaluation calls to the shared XSVoiceEvaluation
 * instance and the end call to AudioRecorder. They add no logic of their own.
 */
package cn.quanozo;

public class AudioRecrodEngine {
    /**
     * 评测录音文件
     */
    public static void xsVoiceEvaluationInit(){
        // Calling getInstance alone creates the shared evaluator before its first real use.
        XSVoiceEvaluation.getInstance();
    }



    /**
     * 评测录音文件
     * @param text
     * @param type
     */
    public static void xsVoiceEvaluation(String text,int type){
        XSVoiceEvaluation.getInstance().startVoiceEvaluation(text,type);
    }

    /**
     * 评测录音文件
     */
    public static void stopXSVoiceEvaluation(){
        XSVoiceEvaluation.getInstance().stopEvaluation();
    }

    /**
     * 评测录音文件
     */
    public static void cancleXSVoiceEvaluation(){
        XSVoiceEvaluation.getInstance().cancelEvaluation();
    }

    /**
     * 评测录音文件
     * @return
     */
    public static String getAudioPath(){
        return XSVoiceEvaluation.getInstance().getAudioPath();
    }

    /**
     * 录音终止，在评测后停止使用
     */
    public static void end() {
        // The only method here that reaches AudioRecorder instead of the evaluator.
        AudioRecorder.getInstance().end();
    }

    public static void clear() {
        XSVoiceEvaluation.getInstance().destory();
    }

    public static void setEvaluationTimeout(double offset) {
        XSVoiceEvaluation.getInstance().setEvaluationTimeout(offset);
    }

    public static void setEvaluatingParameter(long hostRecordingPath, long serviceAccountKey, long baseUrl,
                                              String language_code, boolean showEva,int playStarIndex, int playReadIndex) {
        // All seven arguments, including the three long values, are forwarded unchanged.
        XSVoiceEvaluation.getInstance().setEvaluatingParameter(hostRecordingPath, serviceAccountKey, baseUrl,
                language_code, showEva,playStarIndex,playReadIndex);
    }
}
