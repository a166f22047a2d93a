/*
 * Turns text filter lines into AdBlockRule objects. Callers can first screen a line with
 * isUnsupportedRule and isWhitelistRule. parseRule then reads the "||" or "|" start anchor, splits
 * off the options after the first "$" and detects a trailing "|" end anchor. Option detection is
 * plain substring matching on the whole option text. Domain options do not fit in the rule, so
 * they are kept in a map shared by all rules this parser produced, read back with getDomainOption
 * and split with splitDomains.
 */
package com.selvivo.browser.adblock;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AdBlockRuleParser {

    /**
     * Keyed by rule instance, since AdBlockRule does not override equals or hashCode; the map is
     * created on the first rule with a domain option.
     */
    private ArrayMap<AdBlockRule, String> domainMap;

    /**
     * Example: "||ad|$image,third-party" drops "||" (domain anchor) and splits at "$" into pattern
     * "ad|" and options "image,third-party". It sets the image and third-party bits, then trims
     * the trailing "|" and adds the end anchor, leaving pattern "ad". A "$" that is last is kept
     * in the pattern, and one at the start leaves the pattern null.
     */
    public synchronized AdBlockRule parseRule(String ruleStr){
        if(TextUtils.isEmpty(ruleStr)) return null;
        AdBlockRule rule=new AdBlockRule();
        if(ruleStr.startsWith("||")){
            rule.addRuleType((byte)2);
            ruleStr=ruleStr.substring(2);
        } else if(ruleStr.startsWith("|")){
            rule.addRuleType((byte)1);
            ruleStr=ruleStr.substring(1);
        } else {
            rule.addRuleType((byte)0);
        }
        // Only the first "$" splits; the options are everything after it.
        int optionIndex=ruleStr.indexOf("$");
        if(optionIndex >= 0 && optionIndex < ruleStr.length()-1){
            if(optionIndex > 0) rule.setPattern(ruleStr.substring(0,optionIndex));
            String optionStr=ruleStr.substring(optionIndex+1);
            rule.setMatchCase(hasMatchCaseOption(optionStr));
            byte contentType=parseTypeFlags(optionStr);
            rule.addContentType(contentType);
            rule.addPartyType(parsePartyFlags(optionStr));
            parseDomainOption(optionStr, rule);
        } else {
            rule.setPattern(ruleStr);
        }
        // The end anchor is checked only after the options are cut off, because in "ad|$image" the
        // "|" is not at the end until then.
        String pattern=rule.getPattern();
        if(!TextUtils.isEmpty(pattern) && pattern.endsWith("|")){
            rule.setPattern(pattern.substring(0,pattern.length()-1));
            rule.addRuleType((byte)3);
        }
        return rule;
    }

    // the last matching option decides the content type
    private final byte parseTypeFlags(String optionStr){
        // The returned values are the content codes AdBlockRule.addContentType expects. For
        // "script,image" the image check runs later, so the result is 3 and the script part is
        // lost.
        int type=0x0;
        if(hasScriptType(optionStr)){
            type = 0x1;
        }
        if(hasNegatedScriptType(optionStr)){
            type = 0x2;
        }
        if(hasStylesheetType(optionStr)){
            type = 0x5;
        }
        if(hasNegatedStylesheetType(optionStr)){
            type = 0x6;
        }
        if(hasImageType(optionStr)){
            type = 0x3;
        }
        if(hasNegatedImageType(optionStr)){
            type = 0x4;
        }
        return (byte)type;
    }

    /**
     * First party wins when both match. "~third-party" counts as first party and "~first-party" as
     * third party: for "~first-party" the first test fails because of the tilde and the second
     * finds it, giving 2.
     */
    private final byte parsePartyFlags(String optionStr){
        if(hasFirstPartyOption(optionStr)){
            return 0x1;
        } else if(hasThirdPartyOption(optionStr)){
            return 0x2;
        }
        return 0x0;
    }

    /**
     * Only looks at the "@@" prefix; parseRule does not strip it.
     */
    public boolean isWhitelistRule(String ruleStr){
        if(TextUtils.isEmpty(ruleStr)) return false;
        if(ruleStr.startsWith("@@")) {
            return true;
        }
        return false;
    }

    /**
     * Empty lines, "!" comments and element-hiding rules are unsupported, as is any rule whose
     * options name a type or option listed below; any one match is enough. Because matching is by
     * substring, "subdocument" also trips the document check and "object-subrequest" the object
     * check.
     */
    public boolean isUnsupportedRule(String ruleStr){
        if(TextUtils.isEmpty(ruleStr)) return true;
        if(isCommentRule(ruleStr)) return true;
        if(isElementHideRule(ruleStr)) return true;
        final int optionIndex=ruleStr.indexOf("$");
        if(optionIndex >= 0 && optionIndex < ruleStr.length()-1){
            String optionStr=ruleStr.substring(optionIndex+1);
            if(hasCollapseOption(optionStr)){
                return true;
            }
            if(hasDoNotTrackOption(optionStr)){
                return true;
            }
            if(hasElemhideType(optionStr)){
                return true;
            }
            if(hasGenericBlockType(optionStr)){
                return true;
            }
            if(hasGenericHideType(optionStr)){
                return true;
            }
            if(hasObjectType(optionStr)){
                return true;
            }
            if(hasObjectSubrequestType(optionStr)){
                return true;
            }
            if(hasOtherType(optionStr)){
                return true;
            }
            if(hasPingType(optionStr)){
                return true;
            }
            if(hasRewriteOption(optionStr)){
                return true;
            }
            if(hasSubdocumentType(optionStr)){
                return true;
            }
            if(hasWebrtcType(optionStr)){
                return true;
            }
            if(hasWebsocketType(optionStr)){
                return true;
            }
            if(hasXmlHttpRequestType(optionStr)){
                return true;
            }
            if(hasSitekeyOption(optionStr)){
                return true;
            }
            if(hasPopupType(optionStr)){
                return true;
            }
            if(hasDocumentType(optionStr)){
                return true;
            }
        }
        return false;
    }

    private final boolean isCommentRule(String ruleStr){
        if(ruleStr.startsWith("!")) return true;
        return false;
    }

    private final boolean isElementHideRule(String ruleStr){
        // Covers the "##", exception "#@#" and "#?" forms anywhere in the line.
        if(ruleStr.contains("##") || ruleStr.contains("#@#") || ruleStr.contains("#?")) return true;
        return false;
    }

    /**
     * A "~script" anywhere in the options turns off the positive match; the same pattern holds for
     * image, stylesheet and match-case below.
     */
    private final boolean hasScriptType(String optionStr){
        if(optionStr.contains("script") && !optionStr.contains("~script")) return true;
        return false;
    }

    private final boolean hasNegatedScriptType(String optionStr){
        if(optionStr.contains("~script")) return true;
        return false;
    }

    private final boolean hasImageType(String optionStr){
        if(optionStr.contains("image") && !optionStr.contains("~image")) return true;
        return false;
    }

    private final boolean hasNegatedImageType(String optionStr){
        if(optionStr.contains("~image")) return true;
        return false;
    }

    private final boolean hasStylesheetType(String optionStr){
        if(optionStr.contains("stylesheet") && !optionStr.contains("~stylesheet")) return true;
        return false;
    }

    private final boolean hasNegatedStylesheetType(String optionStr){
        if(optionStr.contains("~stylesheet")) return true;
        return false;
    }

    private final boolean hasObjectType(String optionStr){
        return optionStr.contains("object");
    }

    private final boolean hasXmlHttpRequestType(String optionStr){
        return optionStr.contains("xmlhttprequest");
    }

    private final boolean hasObjectSubrequestType(String optionStr){
        return optionStr.contains("object-subrequest");
    }

    private final boolean hasSubdocumentType(String optionStr){
        return optionStr.contains("subdocument");
    }

    private final boolean hasPingType(String optionStr){
        return optionStr.contains("ping");
    }

    private final boolean hasWebsocketType(String optionStr){
        return optionStr.contains("websocket");
    }

    private final boolean hasWebrtcType(String optionStr){
        return optionStr.contains("webrtc");
    }

    private final boolean hasDocumentType(String optionStr){
        return optionStr.contains("document");
    }

    private final boolean hasElemhideType(String optionStr){
        return optionStr.contains("elemhide");
    }

    private final boolean hasGenericHideType(String optionStr){
        return optionStr.contains("generichide");
    }

    private final boolean hasGenericBlockType(String optionStr){
        return optionStr.contains("genericblock");
    }

    private final boolean hasPopupType(String optionStr){
        return optionStr.contains("popup");
    }

    private final boolean hasOtherType(String optionStr){
        return optionStr.contains("other");
    }

    private final boolean hasFirstPartyOption(String optionStr){
        return (optionStr.contains("first-party") && !optionStr.contains("~first-party")) || optionStr.contains("~third-party");
    }

    private final boolean hasThirdPartyOption(String optionStr){
        return (optionStr.contains("third-party") && !optionStr.contains("~third-party")) || optionStr.contains("~first-party");
    }

    /**
     * Takes the text from the first "domain", skips past its first "=" and stops at the next
     * comma, so "domain=a.com|~b.com,image" stores "a.com|~b.com". Nothing is stored when "=" is
     * missing or is the last character.
     */
    private void parseDomainOption(String optionStr, AdBlockRule rule){
        if(TextUtils.isEmpty(optionStr) || rule == null) return;
        int index=optionStr.indexOf("domain");
        if(index>=0){
            String domainStr=optionStr.substring(index);
            int reqIndex=domainStr.indexOf("=");
            if(reqIndex>0 && reqIndex < domainStr.length()-1){
                domainStr=domainStr.substring(reqIndex+1);
                int commaIndex=domainStr.indexOf(",");
                if(commaIndex > 0) domainStr=domainStr.substring(0,commaIndex);
                if(domainMap==null) domainMap=new ArrayMap<AdBlockRule, String>();
                domainMap.put(rule, domainStr);
            }
        }
    }

    /**
     * Returns null for a rule with no stored domain option, or for one parsed by another parser
     * instance.
     */
    public String getDomainOption(AdBlockRule rule){
        if(rule != null && domainMap != null){
            return domainMap.get(rule);
        }
        return null;
    }

    /**
     * Splits on "|". Entries starting with "~" go to notReqDomains without the tilde and the rest
     * go to reqDomains, so "a.com|~b.com" adds "a.com" to reqDomains and "b.com" to notReqDomains.
     * Results are appended to the lists passed in.
     */
    public void splitDomains(String domainStr, List<String> reqDomains, List<String> notReqDomains){
        if(TextUtils.isEmpty(domainStr)) return;
        String[] domainArr=domainStr.split("\\|");
        for(int i=0; i < domainArr.length; i++){
            if(domainArr[i].startsWith("~")){
                if(notReqDomains==null) notReqDomains=new ArrayList<String>();
                notReqDomains.add(domainArr[i].substring(1));
            } else {
                if(reqDomains == null) reqDomains=new ArrayList<String>();
                reqDomains.add(domainArr[i]);
            }
        }
    }

    private final boolean hasSitekeyOption(String optionStr){
        return optionStr.contains("sitekey");
    }

    private final boolean hasMatchCaseOption(String optionStr){
        if(optionStr.contains("match-case") && !optionStr.contains("~match-case")) return true;
        return false;
    }

    private final boolean hasCollapseOption(String optionStr){
        return optionStr.contains("collapse");
    }

    private final boolean hasDoNotTrackOption(String optionStr){
        return optionStr.contains("donottrack");
    }

    private final boolean hasRewriteOption(String optionStr){
        return optionStr.contains("rewrite");
    }

}
