/*
 * Answers a "cn.gardario.imax" input mode with a single SESSION_END message and then ends the
 * session. putMode casts the input, takes its code as the session code, builds the payload with
 * buildImaxResult and passes it to outputProtocol before calling release. Input from any other
 * domain is ignored.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

public class ImaxSession extends BaseSession {

    private static final String[] domains = new String[] {
        "cn.gardario.imax"
    };

    /**
     * Copies the input text into both answer and tts, and puts the input's result string under a
     * flat result key rather than a nested object.
     */
    private JSONObject buildImaxResult(ImaxInputMode inMode)
    {
        JSONObject data = new JSONObject();
        putStringIfNotEmpty(data, "answer", inMode.getText());
        putStringIfNotEmpty(data, "tts", inMode.getText());

        putStringIfNotEmpty(data, "result", inMode.result);
        
        return data;
    }
    
    @Override
    public void putMode(InputMode inMode) 
    {
        if ("cn.gardario.imax".equals(inMode.domain)) 
        {
            loadMode(inMode);
            domain = "cn.gardario.imax";
            
            ImaxInputMode imaxInMode = (ImaxInputMode) inMode;
            sessionCode = imaxInMode.code;

            BaseOutMode baseOutMode = new BaseOutMode();
            baseOutMode.domain = "SESSION_END";
            baseOutMode.type = "IMAX_SHOW";
            baseOutMode.originType = domain;
            baseOutMode.originCode = sessionCode;
            baseOutMode.data = buildImaxResult(imaxInMode);
            outputProtocol(baseOutMode.toString(), domain, sessionCode);
            // Released right after the SESSION_END message, so a single input completes the
            // exchange.
            release();
        }
    }

    @Override
    public boolean accepts(InputMode inMode) 
    {
        for (String dm : domains) 
        {
            // Calling equals on the constant means a null input domain yields false instead of
            // throwing.
            if (dm.equals(inMode.domain)) 
            {
                return true;
            }
        }
        return false;
    }
}
