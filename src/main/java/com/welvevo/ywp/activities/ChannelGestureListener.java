/*
 * Turns touch gestures on the player screen into channel-list actions for PlayerActivity, which
 * feeds its GestureDetector from onTouchEvent. A double tap toggles the live list. A horizontal
 * fling steps through sources or categories while settings are hidden. A long press opens
 * settings.
 */
package com.welvevo.ywp.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ChannelGestureListener extends GestureDetector.SimpleOnGestureListener{
        final PlayerActivity activity;
        /**
         * Zero means any nonzero horizontal speed passes the velocity test, so the 50-pixel
         * distance is what filters flings.
         */
        private int minFlingVelocity = 0;
        private int minFlingDistance = 50;

        ChannelGestureListener(PlayerActivity activity) {
            this.activity = activity;
        }

        public boolean onDoubleTap(MotionEvent e) {
            if(this.activity.liveListView.hidden) {
                this.activity.liveListView.restore();
            }else {
                this.activity.liveListView.hide();
            }
            
            return true;
        }

        /**
         * A leftward swipe steps +1 and a rightward one steps -1; for example, start x 300 and end
         * x 200 gives 100, which is over 50, so it steps +1. cycleSource is used while the list is
         * hidden and switchCategory while it shows. Returns false even after acting.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getX() - e2.getX() > this.minFlingDistance && Math.abs(velocityX) > minFlingVelocity) {
                if(this.activity.settingView.isHidden()) {
                    if(this.activity.liveListView.hidden) {
                        this.activity.liveListView.cycleSource(1);
                    } else {
                        this.activity.liveListView.switchCategory(1);
                    }
                }

            } else if (e2.getX() - e1.getX() > this.minFlingDistance && Math.abs(velocityX) > minFlingVelocity) {
                if(this.activity.settingView.isHidden()) {
                    if(this.activity.liveListView.hidden) {
                        this.activity.liveListView.cycleSource(-1);
                    } else {
                        this.activity.liveListView.switchCategory(-1);
                    }
                }
            }
            return false;
        }

        public void onLongPress(MotionEvent e) {
            if(this.activity.settingView.getVisibility() != View.VISIBLE) {
                this.activity.liveListView.hide();
                this.activity.settingView.refresh();
            }
        }


    }
