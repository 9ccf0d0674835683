/*
 * Video rule contract; it adds nothing beyond Clearable's clear().
 */
package ads.rule

interface VideoAdsRule : Clearable
