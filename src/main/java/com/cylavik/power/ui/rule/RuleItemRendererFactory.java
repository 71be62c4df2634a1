/*
 * Maps a rule type code to a renderer and creates a new renderer on each call; codes other than 1,
 * 100, 99 and 104 fall back to the editable text renderer.
 */
package com.cylavik.power.ui.rule;

public class RuleItemRendererFactory {

    private static RuleItemRendererFactory instance;

    private RuleItemRendererFactory() {
    }

    public static RuleItemRendererFactory getInstance() {
        // Returns the stored instance only when the static field is set; otherwise a new factory
        // is returned.
        return instance == null ? new RuleItemRendererFactory() : instance;
    }

    public RuleItemRenderer createRenderer(int type) {
        RuleItemRenderer renderer;
        switch (type) {
            case 1:
                renderer = new PhotoRuleRenderer();
                break;
            case 100:
                renderer = new PhotoTitleRenderer();
                break;
            case 99:
                renderer = new SupplementNoticeRenderer();
                break;
            case 104:
                renderer = new TextItemRenderer();
                break;
            default:
                renderer = new TextRuleRenderer();
        }
        return renderer;
    }
}
