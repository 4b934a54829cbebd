/* ********************************************************************** */
/* Threaded queue for repainting the title and thumbnail images.          */
/* ********************************************************************** */

public class EventQueueThread extends Thread
{
  public boolean running = true;
  

  /**************************************************************************
    Pull requests out of the queue and process them, one by one.
  **************************************************************************/

  public synchronized void run()
  {
    // Raised while this loop runs and lowered again when it stops.
    StripApp.queueThreadsRunning++;

    while (running)
    {
      while (StripApp.pendingRequests.size() > 0)
      {
        if (!StripApp.scanning)
        {
          // Requests are served oldest first.
          QueuedRequest r = (QueuedRequest)StripApp.pendingRequests.elementAt (0);
          StripApp.pendingRequests.removeElementAt (0);
          r.screen.repaintNow (r.index);
          StripApp.scanning = false;
        }
      }
      synchronized (StripApp.pendingRequests)
      {
        try
        {
          // The timed wait lets a cleared running flag take effect within three seconds, even
          // without a notify.
          StripApp.pendingRequests.wait (3000);
        }
        catch (InterruptedException e) { e.printStackTrace(); }
      }
    }
    StripApp.queueThreadsRunning--;
  }


  /**************************************************************************
    Place a request to repaint an image in a presentation item into the
    queue for background processing.
  **************************************************************************/

  public static void enqueue (BaseScreen screen, int index)
  {
    // A request is accepted only while at most three are pending, so the queue holds no more than
    // four. Further requests are dropped.
    if (StripApp.pendingRequests.size() <= 3)
    {
      synchronized (StripApp.pendingRequests)
      {
        StripApp.pendingRequests.addElement (new QueuedRequest (screen, index));
        StripApp.pendingRequests.notify();
      }
    }
  } 
}
