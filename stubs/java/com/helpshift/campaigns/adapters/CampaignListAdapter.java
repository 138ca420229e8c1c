package com.helpshift.campaigns.adapters;

/** Stand-in for Helpshift's campaign list adapter (Helpshift SDK); no list is drawn here. */
public class CampaignListAdapter {
    private int menuItemPosition = -1;

    public void setMenuItemPosition(int position) {
        menuItemPosition = position;
    }

    public void notifyDataSetChanged() {
    }

    public void notifyItemInserted(int position) {
    }

    /** The holder of one campaign row. */
    public static class ViewHolder {
        private int adapterPosition = -1;

        public int getAdapterPosition() {
            return adapterPosition;
        }
    }
}
