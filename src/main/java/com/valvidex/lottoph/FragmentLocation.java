package com.valvidex.lottoph;

/**
 * Enum that corresponds to fragments within the app.
 */
public enum FragmentLocation {
  /**
   * One constant per screen of the app; adding or moving constants changes each one's ordinal().
   */
  DailyResults,
  SearchResults,
  LuckyPicker,
  Statistics,
  MyNumber,
  Spin,
  ColorGame,
  ScratchAndWin,
  Scores,
  ScratchWinners,
  Leaderboard,
  Check,
  Profile,
  Notification,
  UserDetails,
  UserReset,
  Info,
  Wallet,
  Videos,
  Games
}
