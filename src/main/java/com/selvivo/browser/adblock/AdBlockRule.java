/*
 * Describes one parsed filter rule as a pattern plus two bit sets. typeFlags holds anchoring,
 * party and case matching, and optionFlags holds the content type and its negation. Setters take
 * the small codes that AdBlockRuleParser produces and OR in the matching bit, so bits only
 * accumulate and are never cleared on an instance.
 */
package com.selvivo.browser.adblock;

public class AdBlockRule {

    private String pattern;

    private byte typeFlags; //0x01 url begin rule
                             //0x02 common domain rule
                             //0x04 url end rule
                             //0x10 first party
                             //0x20 third party
                             //0x40 match case
    private byte optionFlags; //0x01 script
                              //0x02 ~script
                              //0x04 image
                              //0x08 ~image
                              //0x10 stylesheet
                              //0x20 ~stylesheet
    public void setPattern(String pattern){
        this.pattern=pattern;
    }

    public String getPattern(){
        return pattern;
    }

    /**
     * Code 1 is a start anchor, 2 a domain anchor and 3 an end anchor; any other code, such as the
     * 0 the parser passes for unanchored rules, changes nothing. For "||ad|" the parser calls this
     * with 2 and then 3, leaving typeFlags at 0x06.
     */
    public void addRuleType(byte type){
        switch (type){
            case 1:
                typeFlags |= 0x01;
                break;
            case 2:
                typeFlags |= 0x02;
                break;
            case 3:
                typeFlags |= 0x04;
            default:
                break;
        }
    }

    public boolean isUrlBeginRule(){
        if((typeFlags & 0x01) == 0x01) return true;
        return false;
    }

    public boolean isUrlEndRule(){
        if((typeFlags & 0x04) == 0x04) return true;
        return false;
    }

    public boolean isCommonDomainRule(){
        if((typeFlags & 0x02) == 0x02) return true;
        return false;
    }

    /**
     * Maps codes 1 to 6 onto bits 0x01 to 0x20 in the order of the comments above, so 3 sets image
     * (0x04) and 4 sets ~image (0x08); code 0 leaves optionFlags unchanged.
     */
    public void addContentType(byte contentType){
        switch (contentType){
            case 1:
                optionFlags |= 0x01;
                break;
            case 2:
                optionFlags |= 0x02;
                break;
            case 3:
                optionFlags |= 0x04;
                break;
            case 4:
                optionFlags |= 0x08;
                break;
            case 5:
                optionFlags |= 0x10;
                break;
            case 6:
                optionFlags |= 0x20;
            default:
                break;
        }
    }

    public boolean isScriptType(){
        if((optionFlags & 0x01) == 0x01) return true;
        return false;
    }

    public boolean isNegatedScriptType(){
        if((optionFlags & 0x02) == 0x02) return true;
        return false;
    }

    public boolean isImageType(){
        if((optionFlags & 0x04) == 0x04) return true;
        return false;
    }

    public boolean isNegatedImageType(){
        if((optionFlags & 0x08) == 0x08) return true;
        return false;
    }

    public boolean isStylesheetType(){
        if((optionFlags & 0x10) == 0x10) return true;
        return false;
    }

    public boolean isNegatedStylesheetType(){
        if((optionFlags & 0x20) == 0x20) return true;
        return false;
    }

    /**
     * Code 1 sets the first-party bit and 2 the third-party bit in typeFlags, beside the anchor
     * bits; 0 sets neither.
     */
    public void addPartyType(byte partyType){
        switch (partyType){
            case 1:
                typeFlags |= 0x10;
                break;
            case 2:
                typeFlags |= 0x20;
            default:
                break;
        }
    }

    public boolean isFirstParty(){
        if((typeFlags & 0x10) == 0x10) return true;
        return false;
    }

    public boolean isThirdParty(){
        if((typeFlags & 0x20) == 0x20) return true;
        return false;
    }

    /**
     * Passing false never clears a bit set earlier.
     */
    public void setMatchCase(boolean isMatchCase){
        if(isMatchCase) typeFlags |= 0x40;
    }

    public boolean isMatchCase(){
        if((typeFlags & 0x40) == 0) return false;
        return true;
    }

    /**
     * Reports a single rule type and a single content type even when several bits are set. It
     * picks begin over end over domain, and stylesheet over script over image; negated content
     * types are not printed.
     */
    @Override
    public String toString() {
        String attr="ruleStr:"+pattern;
        if(isUrlBeginRule()){
            attr += ",ruleType is urlBeginRule";
        } else if(isUrlEndRule()){
            attr += ",ruleType is urlEndRule";
        } else if(isCommonDomainRule()){
            attr += ",ruleType is commonDomainRule";
        } else {
            attr += ",ruleType is commonRule";
        }
        if(isStylesheetType()){
            attr += ",contentType is cssType";
        } else if(isScriptType()){
            attr += ",contentType is jsType";
        } else if(isImageType()){
            attr += ",contentType is imageType";
        }
        if(isFirstParty()){
            attr += ",partyType is firstParty";
        } else if(isThirdParty()){
            attr += ",partyType is thirdParty";
        }
        if(isMatchCase()) attr += ",isMatchCase";
        return attr;
    }
}
