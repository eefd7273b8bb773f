/*
 * Feeds video-progress figures into an optional d_2 object that is set through pv(d_2) and read
 * back through n(). When the base class calls pv(j_2, av), the duration record from wo() is
 * applied before the superclass handles the event. The no-argument pv() hook passes elapsed
 * wall-clock time to the same object. Both paths do nothing unless a d_2 is set and its rf()
 * returns true.
 */
package com.bytedance.sdk.openadsdk.zl.pv;

import com.bytedance.sdk.component.a.j_2;
import com.bytedance.sdk.component.a.wc;
import com.bytedance.sdk.openadsdk.core.m.d_2;

public class pv extends com.bytedance.sdk.openadsdk.core.rf.pv.pv {
   private d_2 stats;

   private void applyProgress(j_2 videoProgress) {
      wc durationData = videoProgress.wo();
      // Progress is applied only when a duration record exists and isCollecting() holds, so no write happens
      // while no d_2 object is set.
      if (durationData != null && this.isCollecting()) {
         this.applyProgress(durationData.pv(), durationData.av());
      }

   }

   private boolean isCollecting() {
      return this.stats != null && this.stats.rf();
   }

   /**
    * Passes on three values: totalPlayableTime itself, totalPlayableTime minus y(), and
    * totalPlayableTime minus playedTime; for example, playedTime 3000 and totalPlayableTime 10000
    * give r(7000).
    */
   private void applyProgress(long playedTime, long totalPlayableTime) {
      this.stats.rl(totalPlayableTime);
      this.stats.p(totalPlayableTime - this.stats.y());
      this.stats.r(totalPlayableTime - playedTime);
   }

   /**
    * The elapsed value is computed from r() before zl() is handed the same now, so both calls use
    * one timestamp.
    */
   private void updatePlayTime() {
      if (this.isCollecting()) {
         long now = System.currentTimeMillis();
         this.stats.cq(now - this.stats.r());
         this.stats.zl(now);
      }

   }

   public d_2 n() {
      return this.stats;
   }

   public void pv(d_2 stats) {
      this.stats = stats;
   }

   @Override
   protected void pv(j_2 videoProgress, av state) {
      // The values are written before super.pv runs, so the superclass already sees the updated
      // d_2.
      this.applyProgress(videoProgress);
      super.pv(videoProgress, state);
   }

   @Override
   protected void pv() {
      this.updatePlayTime();
   }
}
