/*
 * Wraps android.util.Log at info, error, warning and debug level, dropping null messages and
 * logging only while GTXLogConfig reports logging enabled, under its configured tag.
 */
package cn.quavero.gtx.util;

import android.util.Log;

import cn.quavero.gtx.common.GTXLogConfig;

public class LogUtil2 {
  public static void logInfo(String info){

      if (info == null || !GTXLogConfig.getInstance().getEnabled()) {
          return;
      }

      Log.i(GTXLogConfig.getInstance().getTag(), info);

  }

  /**
   * Same checks as logInfo, but always uses the fixed tag "hml" instead of the configured one.
   */
  public static void logInfoRaw(String info){

      if (info == null || !GTXLogConfig.getInstance().getEnabled()) {
          return;
      }

      Log.i("hml", info);

  }

  public static void logError(String info){

      if (info == null || !GTXLogConfig.getInstance().getEnabled()) {
          return;
      }

      Log.e(GTXLogConfig.getInstance().getTag(), info);

  }

  public static void logWarning(String info){

      if (info == null || !GTXLogConfig.getInstance().getEnabled()) {
          return;
      }

      Log.w(GTXLogConfig.getInstance().getTag(), info);

  }

  public static void logDebug(String info){

      if (info == null || !GTXLogConfig.getInstance().getEnabled()) {
          return;
      }

      Log.d(GTXLogConfig.getInstance().getTag(), info);

  }

}
