package com.bytedance.sdk.openadsdk.zl.pv;

import com.bytedance.sdk.component.a.j_2;
import com.bytedance.sdk.component.a.wc;
import com.bytedance.sdk.openadsdk.core.m.d_2;

/**
 * Subclass that applies video progress to the d_2 object set through pv(d_2) before the base class
 * handles the same progress.
 */
public class pv extends com.bytedance.sdk.openadsdk.core.rf.pv.pv {
   private d_2 pv;

   private void pv(j_2 videoProgress) {
      wc durationData = videoProgress.wo();
      // Progress is applied only when a duration record exists and eh() holds, so no write happens
      // while no d_2 object is set.
      if (durationData != null && this.eh()) {
         this.pv(durationData.pv(), durationData.av());
      }

   }

   private boolean eh() {
      return this.pv != null && this.pv.rf();
   }

   /**
    * All three values come from totalPlayableTime. For example, total 30000 and played 12000 pass
    * 18000 to r.
    */
   private void pv(long playedTime, long totalPlayableTime) {
      this.pv.rl(totalPlayableTime);
      this.pv.p(totalPlayableTime - this.pv.y());
      this.pv.r(totalPlayableTime - playedTime);
   }

   private void h() {
      if (this.eh()) {
         // This holds the current wall-clock time in milliseconds. cq gets the time since r(), and
         // zl gets the current time.
         long playDuration = System.currentTimeMillis();
         this.pv.cq(playDuration - this.pv.r());
         this.pv.zl(playDuration);
      }

   }

   public d_2 n() {
      return this.pv;
   }

   public void pv(d_2 stats) {
      this.pv = stats;
   }

   @Override
   protected void pv(j_2 videoProgress, av state) {
      // Own stats are updated first, then the base class handles the same progress.
      this.pv(videoProgress);
      super.pv(videoProgress, state);
   }

   @Override
   protected void pv() {
      this.h();
   }
}
