package garrara.auctionsieve;

/**
 * Handles any exception not caught elsewhere, on the event thread as well, by showing the error
 * dialog. AuctionSieve.main names it for the event thread and makes it the default handler.
 */
public class GenericExceptionHandler implements Thread.UncaughtExceptionHandler {

   /**
    * Public, as the event thread calls it directly. uncaughtException routes other threads here,
    * so both get the same ThreadDeath filtering.
    */
   public void handle(Throwable throwable) {
      // ThreadDeath is the normal way a thread is stopped, so it is not reported as an error.
      if (!(throwable instanceof ThreadDeath)) {
         AuctionSieve.showGenericExceptionMessage(throwable);
      }
   }

   @Override
   public void uncaughtException(Thread thread, Throwable throwable) {
      handle(throwable);
   }
}
