/*
 * Computes ProcessingTask results on a foreground-priority background thread and delivers them to
 * callbacks on another thread. A message whose obj is a ProcessingTask is handled on the pipeline
 * thread by calling getResult. The task and its result are then paired and sent as message 1 to
 * resultHandler, which calls the task's callback. Messages carrying any other obj are consumed and
 * ignored.
 */
package app.image.process;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import androidx.core.util.Pair;

import task.Request;

public final class PipelineHandler implements Handler.Callback {

    public HandlerThread thread = null;
    public Handler handler = null;
    /**
     * ResultHandler uses the no-argument Handler constructor, so it binds to the looper of the
     * thread that builds this PipelineHandler, and callbacks run on that thread.
     */
    public ResultHandler resultHandler = new ResultHandler();

    public PipelineHandler(){
        thread = new HandlerThread("ExtendPipeline",Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(),this);
    }

    @Override
    public boolean handleMessage(Message message) {
        if(message.obj instanceof ProcessingTask){
            Request request = (Request) message.obj;
            Object result =  ((ProcessingTask<?>) request).getResult();
            if(resultHandler!=null){
                Message msg = resultHandler.obtainMessage();
                msg.what = 1 ;
                msg.obj = new Pair<Request,Object>(request,result);
                resultHandler.sendMessage(msg);
            }
        }
        // Returning true marks every message as handled here.
        return true;
    }

    public static final class ResultHandler extends Handler{
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if(msg!=null&&msg.obj instanceof Pair&&1==msg.what){
                if(((Pair)msg.obj).first instanceof ProcessingTask){
                    ProcessingTask<Object> request = (ProcessingTask<Object>) ((Pair)msg.obj).first;
                    Object result = ((Pair)msg.obj).second;
                    if(request.callback!=null){
                        request.callback.onResult(result);
                    }
                }
            }
        }
    }
}
